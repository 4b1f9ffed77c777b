/*
 * Switches to the main dispatcher before calling socialLoginAPi, whatever context the caller runs
 * in.
 */
package com.tech.niwac.activities.auth

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UnionIdCompleteAction(
    private val activity: SignUpActivity
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            activity.socialLoginAPi()
        }
    }
}
