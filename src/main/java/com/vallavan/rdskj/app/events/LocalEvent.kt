/*
 * A bus message: a type string that subscribers match on, plus optional data; the helper builds
 * one with no data.
 */
package com.vallavan.rdskj.app.events

class LocalEvent<T>(val status_type: String, val data: T?)

fun LocalEvent(status_type: String): LocalEvent<Any> = LocalEvent(status_type, null)
