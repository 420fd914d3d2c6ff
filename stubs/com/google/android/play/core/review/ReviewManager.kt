// Stand-in for Play In-App Review (com.google.android.play.core.review: ReviewManagerFactory,
// ReviewManager, ReviewInfo). requestReviewFlow succeeds with a ReviewInfo; launchReviewFlow
// completes and is counted (ReviewManager.launchCount). No review dialog is shown.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.atomic.AtomicInteger

/** Permission to launch one review flow for the app it was requested for. */
class ReviewInfo internal constructor(val packageName: String)

object ReviewManagerFactory {
    @JvmStatic
    fun create(context: Context): ReviewManager = ReviewManager(context.packageName)
}

class ReviewManager internal constructor(private val packageName: String) {

    fun requestReviewFlow(): Task<ReviewInfo> {
        requests.incrementAndGet()
        return Tasks.forResult(ReviewInfo(packageName))
    }

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> {
        launches.incrementAndGet()
        return Tasks.forResult<Void>(null)
    }

    companion object {
        private val requests = AtomicInteger()
        private val launches = AtomicInteger()

        /** Test hook: how many review flows were requested. */
        @JvmStatic
        val requestCount: Int
            get() = requests.get()

        /** Test hook: how many review flows were launched. */
        @JvmStatic
        val launchCount: Int
            get() = launches.get()

        /** Test hook: forgets the requests and launches. */
        @JvmStatic
        fun reset() {
            requests.set(0)
            launches.set(0)
        }
    }
}
