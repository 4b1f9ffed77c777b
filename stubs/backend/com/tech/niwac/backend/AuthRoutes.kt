// Stand-in for the app's own server: account endpoints (sign-up and its one-time codes, login,
// social login, passwords, profile and photo, language, logout, account deletion) and business
// creation. Not the real server; a small working replacement keeping its data in memory.
package com.tech.niwac.backend

private val emailPattern = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

/** The session payload of login, social login and sign-up verification. */
private fun Backend.signedIn(user: User, message: String): Reply =
    ok(message, "token" to store.issueToken(user), "emp_info" to store.empInfo(user))

private fun ApiCall.requireUser(key: String = "username"): User =
    store.findUser(json.str(key)) ?: throw Refused(404, "No account found for ${json.str(key).trim()}.")

private fun ApiCall.storeUpload(): String {
    val upload = upload() ?: throw Refused(400, "No file was uploaded.")
    val name = "${store.files.size + 1}_${upload.name.replace(Regex("[^A-Za-z0-9._-]"), "_")}"
    store.files[name] = upload
    return backend.url + "media/" + name
}

/** Checks the fields of a business to create; refuses what the server cannot store. */
private fun ApiCall.checkBusinessFields() {
    if (json.str("business_name").isBlank()) throw Refused(400, "Enter the business name.")
    val currency = json.int("currency")
    if (currency != null && store.currencyJson(currency) == null) throw Refused(400, "Choose a valid currency.")
    val format = json.int("default_date_format")
    if (format != null && store.dateFormatJson(format) == null) throw Refused(400, "Choose a valid date format.")
    val email = json.str("email").trim()
    if (email.isNotEmpty() && !emailPattern.matches(email)) throw Refused(400, "Enter a valid email address.")
}

internal fun Backend.registerAuthRoutes() {
    val store = store

    routes.add("POST", "api/user/user_signup/", open = true) { c ->
        val username = store.normalise(c.json.str("username"))
        val password = c.json.str("password")
        when {
            username.isEmpty() -> throw Refused(400, "Enter your email or phone number.")
            username.startsWith("+") && username.length < 8 -> throw Refused(400, "Enter a valid phone number.")
            !username.startsWith("+") && !emailPattern.matches(username) -> throw Refused(400, "Enter a valid email address.")
            password.length < 6 -> throw Refused(400, "The password must have at least 6 characters.")
        }
        val existing = store.findUser(username)
        if (existing != null && existing.verified) throw Refused(400, "An account with $username already exists.")
        val user = existing ?: store.newUser(username)
        user.password = password
        c.query("referral")?.let { user.referral = it }
        c.query("from_username")?.let { user.invitedBy = it }
        c.json.str("device_id").takeIf { it.isNotEmpty() }?.let { user.deviceIds.add(it) }
        store.issueOtp(user, "signup")
        ok("A verification code has been sent to $username.")
    }

    routes.add("POST", "api/user/verify_signup_username/", open = true) { c ->
        val user = c.requireUser()
        val password = c.json.str("password")
        if (password.isNotEmpty() && password != user.password) throw Refused(400, "Invalid username or password.")
        if (!store.checkOtp(user, "signup", c.json.str("otp"))) throw Refused(400, "The code is not valid.")
        user.verified = true
        if (user.username.startsWith("+")) user.phoneVerified = true else user.emailVerified = true
        signedIn(user, "Your account has been verified.")
    }

    routes.add("POST", "api/user/resend_otp_signup/", open = true) { c ->
        val user = c.requireUser()
        val purpose = store.otps[user.id]?.purpose ?: if (user.verified) "reset" else "signup"
        store.issueOtp(user, purpose)
        ok("A new code has been sent to ${store.normalise(c.json.str("username"))}.")
    }

    routes.add("POST", "api/user/login/", open = true) { c ->
        val user = store.findUser(c.json.str("username"))
        if (user == null || user.password == null || user.password != c.json.str("password")) {
            throw Refused(400, "Invalid username or password.")
        }
        if (!user.verified) {
            store.issueOtp(user, "signup")
            throw Refused(400, "Your account is not verified. A code has been sent to ${user.username}.", mapOf("verified" to false))
        }
        c.json.str("device_id").takeIf { it.isNotEmpty() }?.let { user.deviceIds.add(it) }
        signedIn(user, "Logged in successfully.")
    }

    routes.add("POST", "api/user/forget_password_otp/", open = true) { c ->
        val user = c.requireUser()
        val entered = store.normalise(c.json.str("username"))
        store.issueOtp(user, "reset")
        // A phone number is echoed without its "+", which VerifyPinActivity puts back.
        ok("A code to reset your password has been sent to $entered.", "username" to entered.removePrefix("+"))
    }

    routes.add("POST", "api/user/verify_forget_password_otp/", open = true) { c ->
        val user = c.requireUser()
        if (!store.checkOtp(user, "reset", c.json.str("otp"))) throw Refused(400, "The code is not valid.")
        user.resetAllowed = true
        ok("Code verified. Set your new password.")
    }

    routes.add("PUT", "api/user/new_password/", open = true) { c ->
        val user = c.requireUser()
        val password = c.json.str("password")
        if (!user.resetAllowed) throw Refused(400, "Verify the code sent to you first.")
        if (password.length < 6) throw Refused(400, "The password must have at least 6 characters.")
        user.password = password
        user.resetAllowed = false
        user.verified = true
        ok("Your password has been changed. Log in with the new password.")
    }

    routes.add("POST", "api/user/social_login/", open = true) { c ->
        val b = c.json
        val provider = b.str("provider").trim()
        if (provider.isEmpty()) throw Refused(400, "Choose a sign-in service.")
        val id = listOf("unionid", "open_id", "id", "email", "code").map { b.str(it).trim() }.firstOrNull { it.isNotEmpty() }
            ?: throw Refused(400, "The sign-in with $provider was not completed.")
        val key = "$provider:$id"
        val email = store.normalise(b.str("email")).takeIf { emailPattern.matches(it) }
        var user = store.users.firstOrNull { it.socialKey == key } ?: email?.let { store.findUser(it) }
        if (user == null) {
            user = store.newUser(email ?: key, raw = email == null)
            user.verified = true
            user.emailVerified = email != null
            user.resetSocialLoginPass = false
            val name = b.str("name").trim()
            user.firstName = b.str("first_name").trim().ifEmpty { name.substringBefore(" ") }
            user.lastName = b.str("last_name").trim().ifEmpty { name.substringAfter(" ", "") }
            c.query("referral")?.let { user.referral = it }
            c.query("from_username")?.let { user.invitedBy = it }
        }
        if (user.socialKey == null) user.socialKey = key
        b.str("device_id").takeIf { it.isNotEmpty() }?.let { user.deviceIds.add(it) }
        signedIn(user, "Logged in successfully.")
    }

    routes.add("POST", "api/user/logout/") { c ->
        val session = c.session!!
        c.json.str("device_id").takeIf { it.isNotEmpty() }?.let { session.user.deviceIds.remove(it) }
        closeSockets(session.user.id, session.token)
        store.tokens.remove(session.token)
        ok("Logged out.")
    }

    routes.add("PUT", "api/user/update_password/") { c ->
        val user = c.user
        if (user.password == null || user.password != c.json.str("old_password")) throw Refused(400, "The old password is not correct.")
        val password = c.json.str("new_password")
        if (password.length < 6) throw Refused(400, "The password must have at least 6 characters.")
        user.password = password
        ok("Your password has been changed.")
    }

    routes.add("PUT", "api/user/update_social_login_password/") { c ->
        val password = c.json.str("new_password")
        if (password.length < 6) throw Refused(400, "The password must have at least 6 characters.")
        c.user.password = password
        c.user.resetSocialLoginPass = true
        ok("Your password has been set.")
    }

    routes.add("PUT", "api/user/profile_update/") { c ->
        val user = c.user
        val first = c.json.str("first_name").trim()
        if (first.isEmpty()) throw Refused(400, "Enter your first name.")
        val email = store.normalise(c.json.str("email"))
        val phone = store.normalise(c.json.str("phonenumber"))
        if (email.isNotEmpty() && !emailPattern.matches(email)) throw Refused(400, "Enter a valid email address.")
        if (phone.isNotEmpty() && phone.length < 8) throw Refused(400, "Enter a valid phone number.")
        if (email.isNotEmpty() && store.users.any { it !== user && (it.email == email || it.username == email) }) {
            throw Refused(400, "This email is used by another account.")
        }
        if (phone.isNotEmpty() && store.users.any { it !== user && (it.phone == phone || it.username == phone) }) {
            throw Refused(400, "This phone number is used by another account.")
        }
        user.firstName = first
        user.lastName = c.json.str("last_name").trim()
        if (email.isNotEmpty() && email != user.email) {
            user.email = email
            user.emailVerified = false
        }
        if (phone.isNotEmpty() && phone != user.phone) {
            user.phone = phone
            user.phoneVerified = false
        }
        pushProfile(user)
        ok("Your profile has been updated.", "emp_info" to store.empInfo(user))
    }

    routes.add("POST", "api/business/update_employee_profile_image/") { c ->
        val url = c.storeUpload()
        c.user.profileImage = url
        ok("Your profile picture has been updated.", "profile_image" to url)
    }

    routes.add("DELETE", "api/user/remove_profile_image/") { c ->
        c.user.profileImage = ""
        ok("Your profile picture has been removed.")
    }

    routes.add("GET", "api/business/employee_profile_limited_info/") { c ->
        ok("Profile.", "emp_info" to store.empInfo(c.user))
    }

    routes.add("GET", "api/user/get_all_languages/", open = true) { _ ->
        ok("Languages.", "languages" to store.languagesJson())
    }

    routes.add("GET", "api/user/language_update/") { c ->
        val language = c.query("language")?.trim().orEmpty()
        if (language.isEmpty()) throw Refused(400, "Choose a language.")
        c.user.language = language
        ok("Language updated.")
    }

    routes.add("DELETE", "api/business/delete_account/") { c ->
        val user = c.user
        if (c.rest.firstOrNull()?.toIntOrNull() != user.empId) throw Refused(403, "You can only delete your own account.")
        closeSockets(user.id)
        store.deleteUser(user)
        ok("Your account has been deleted.")
    }

    routes.add("POST", "api/business/create_business/") { c ->
        c.checkBusinessFields()
        val business = store.createBusiness(c.user, c.json)
        pushProfile(c.user)
        ok("Your business has been created.", "emp_info" to store.empInfo(c.user), "data" to store.businessJson(business))
    }

    routes.add("PUT", "api/business/create_more_business/") { c ->
        c.checkBusinessFields()
        // The new business becomes the user's current one (the app has no other way to reach it).
        val business = store.createBusiness(c.user, c.json)
        pushProfile(c.user)
        ok("Your business has been created.", "emp_info" to store.empInfo(c.user), "data" to store.businessJson(business))
    }

    routes.add("POST", "api/business/upload_image_for_buisness_profile/") { c ->
        ok("The image has been uploaded.", "file_url" to c.storeUpload())
    }

    // The screens drop the picture locally and send business_image "remove" (or "") when they
    // save; the employee and product screens call this too, so it changes nothing stored.
    routes.add("DELETE", "api/user/remove_business_image/") { _ ->
        ok("The image has been removed.")
    }
}
