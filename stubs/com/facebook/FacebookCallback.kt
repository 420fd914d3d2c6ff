// Stand-in for the Facebook SDK's result callback (com.facebook.FacebookCallback).
package com.facebook

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}
