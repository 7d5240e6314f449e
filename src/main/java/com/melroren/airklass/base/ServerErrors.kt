package com.melroren.airklass.base

/** Thrown when the server answers with the auth-required code or no access token is stored. */
object AuthRequired : Throwable()

/** Thrown when the server answers with the has-not-permission code. */
object HasNotPermission : Throwable()

/** Thrown when the server answers with the invalid-parameter code. */
object InvalidParameter : Throwable()

/** Thrown when the server answers with the not-found code. */
object NotFound : Throwable()

/** HTTP 403: the shared ReloadSignal, which the network retry answers with a token refresh. */
val Forbidden: Throwable = ReloadSignal.instance

/** An attachment download that needs a login, with the item position it belongs to. */
typealias DownloadAttachmentAuthRequired = DownloadAuthRequiredException
