package com.yandex.divpro.core
