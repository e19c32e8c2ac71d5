/*
 * Request bodies of the login area: sign-in, password change and feedback, each posted whole as
 * the request body.
 */
package com.vallavan.rdskj.ui.login.entity

data class LoginBean(val account: String, val password: String)

data class ChangePasswordBean(val userId: String, val oldPassword: String, val newPassword: String)

data class FeedBackBean(val userId: String, val content: String)
