package com.yandex.divpro.repository
