/*
 * Builds one AlertDialog per instance from the string array resource that matches the type, and
 * reports the chosen string through OnSelectItemValue. The builder is not kept; show only displays
 * the dialog already created.
 */
package com.rennotec.hardsport.ui.mypage.main.view;

import android.app.AlertDialog;
import android.content.Context;

import com.rennotec.hardsport.R;

/**
 * Picks a goal from its list. Step and sleep goals are chosen with a tap; a weight is marked in
 * the list and chosen with its unit's button, which gives which = 0 for pounds, 1 for kilograms.
 */
public class PersonalSetDialog {
    private final AlertDialog dialog;

    public enum Type {
        Step, Sleep, Weight
    }

    public interface OnSelectItemValue {
        void onSelect(String value, int which);
    }

    public PersonalSetDialog(Context context, Type type, OnSelectItemValue listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (type == Type.Weight) {
            String[] values = context.getResources().getStringArray(R.array.weightGoals);
            // A one-element array, because lambdas can capture only effectively final locals. It
            // holds the marked row and starts at row 0, so either button works without a tap.
            int[] checked = {0};
            builder.setSingleChoiceItems(values, 0, (d, which) -> checked[0] = which)
                    .setNegativeButton(R.string.pound, (d, which) -> listener.onSelect(values[checked[0]], 0))
                    .setPositiveButton(R.string.kg, (d, which) -> listener.onSelect(values[checked[0]], 1));
        } else {
            String[] values = context.getResources().getStringArray(
                    type == Type.Step ? R.array.stepGoals : R.array.sleepGoals);
            // For steps and sleep, which is the tapped row's index; a tap on the third row passes
            // values[2] and 2.
            builder.setItems(values, (d, which) -> listener.onSelect(values[which], which));
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
