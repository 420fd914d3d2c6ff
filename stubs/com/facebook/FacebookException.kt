// Stand-in for the Facebook SDK's error type (com.facebook.FacebookException).
package com.facebook

open class FacebookException(message: String?) : RuntimeException(message)
