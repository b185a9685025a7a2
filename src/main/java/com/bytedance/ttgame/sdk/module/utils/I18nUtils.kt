package com.bytedance.ttgame.sdk.module.utils

import java.util.Locale

object I18nUtils {
    /**
     * True where the default Locale's country is the US, read on every call.
     */
    fun isAmerica(): Boolean = Locale.getDefault().country == "US"
}
