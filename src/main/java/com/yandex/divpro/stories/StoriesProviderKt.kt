package com.yandex.divpro.stories
