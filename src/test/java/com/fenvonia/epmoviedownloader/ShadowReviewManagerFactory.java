package com.fenvonia.epmoviedownloader;

import android.content.Context;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the Play Store app, which these machines lack: play-core's own fake answers the review flow. */
@Implements(ReviewManagerFactory.class)
public class ShadowReviewManagerFactory {
    /**
     * Any test that registers this shadow gets FakeReviewManager, which completes the review
     * request and launch flow without showing any UI.
     */
    @Implementation
    public static ReviewManager create(Context context) {
        return new FakeReviewManager(context);
    }
}
