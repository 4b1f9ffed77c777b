package com.tech.niwac.activities.auth

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs socialLoginAPi on the main dispatcher.
 */
internal suspend fun LoginActivity.socialLoginOnMainThread() {
    // Switches to the main dispatcher so the caller can suspend here from any dispatcher until
    // socialLoginAPi returns.
    withContext(Dispatchers.Main) {
        socialLoginAPi()
    }
}
