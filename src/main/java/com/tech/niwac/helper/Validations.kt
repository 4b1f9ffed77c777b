package com.tech.niwac.helper

import com.tech.niwac.utils.StaticFunctions.isEmailValid

/**
 * Input checks for the sign-up, login, business and password screens. Callers test a password's
 * length (at least 6) themselves; isValidPassword asks for at least one letter and one digit.
 */
class Validations {
    fun emailValidator(email: String): Boolean = email.isEmailValid()

    fun isValidPassword(password: String): Boolean =
        password.any { it.isLetter() } && password.any { it.isDigit() }
}
