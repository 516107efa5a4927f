package com.galvivo.adiz.appopen

import android.app.Application

/**
 * Receives the activity callbacks that AppOpenAdMob forwards while its ad is registered.
 */
interface AppOpenLifecycleCallbacks : Application.ActivityLifecycleCallbacks
