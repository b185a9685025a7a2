package com.bytedance.ttgame.framework.module.spi

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig

/**
 * What a module is given at set-up: the app's context and the SDK's configuration.
 */
class SubModuleContext(val appContext: Context, val sdkConfig: SdkConfig)
