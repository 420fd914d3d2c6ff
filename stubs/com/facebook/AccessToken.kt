// Stand-in for the Facebook SDK's access token (com.facebook.AccessToken).
// The stand-in token string is "<email>|<display name>".
package com.facebook

class AccessToken(val token: String) {
    override fun toString(): String = "AccessToken($token)"
}
