/*
 * Binds the activity_presentacion layout to typed fields; its root must be a ConstraintLayout and
 * it must contain a ProgressBar with ID progressBar. Callers can inflate the layout through either
 * inflate overload, both of which end in bind, or pass an existing view tree straight to bind.
 * getRoot then returns the view to hand to setContentView or to a parent.
 */
package com.example.mysql.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.mysql.R;

public final class ActivityPresentacionBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    private ActivityPresentacionBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ProgressBar progressBar) {
        this.rootView    = rootView;
        this.progressBar = progressBar;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPresentacionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPresentacionBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater gets false here, so the parent only supplies layout params. The view is
        // added by hand on the next line, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_presentacion, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityPresentacionBinding bind(@NonNull View rootView) {
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
        if (progressBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.progressBar));
        }
        return new ActivityPresentacionBinding((ConstraintLayout) rootView, progressBar);
    }
}
