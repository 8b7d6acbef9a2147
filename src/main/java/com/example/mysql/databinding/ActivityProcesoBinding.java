/*
 * Wraps a view tree inflated from activity_proceso, whose ConstraintLayout root holds one
 * ProgressBar with ID progressBar, and exposes that bar as a field. Both inflate overloads funnel
 * into bind, which finds the bar and builds the instance. A layout without the bar therefore fails
 * with the same exception whichever entry point is used.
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

public final class ActivityProcesoBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    private ActivityProcesoBinding(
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
    public static ActivityProcesoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityProcesoBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_proceso, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityProcesoBinding bind(@NonNull View rootView) {
        // The lookup covers only the root's descendants. A null result means the layout lacks this
        // ID, and the exception message then carries its resource name.
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
        if (progressBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.progressBar));
        }
        // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
        return new ActivityProcesoBinding((ConstraintLayout) rootView, progressBar);
    }
}
