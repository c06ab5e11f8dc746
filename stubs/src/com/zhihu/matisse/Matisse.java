// Stand-in for the Matisse image picker, which cannot be had here: there is no picker screen, so
// starting one starts nothing; obtainPathResult reads the chosen paths from a result intent.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    /** The result intent's list of chosen file paths. */
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return activity;
    }

    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        return paths == null ? new ArrayList<String>() : paths;
    }
}
