package com.bytedance.ttgame.framework.module.util

import config.main.AppBuildConfig

/**
 * True for the domestic (cn) build flavor.
 */
fun isCnFlavor(): Boolean = AppBuildConfig.FLAVOR == "cn"
