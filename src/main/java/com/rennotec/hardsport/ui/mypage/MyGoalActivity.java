/*
 * Lets the user view and change the step, weight and sleep goals stored in AppArgs.
 * refreshGoalValues shows the stored values when the screen opens. Each row opens a
 * PersonalSetDialog whose selection is shown and written to AppArgs at once. The submit button
 * writes any held values again and closes the screen. onDestroy posts an InfoChanged event on the
 * default EventBus every time the screen is destroyed.
 */
package com.rennotec.hardsport.ui.mypage;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rennotec.hardsport.R;
import com.rennotec.hardsport.common.BaseActivity;
import com.rennotec.hardsport.eventbus.InfoChanged;
import com.rennotec.hardsport.ui.mypage.main.view.PersonalSetDialog;
import com.rennotec.hardsport.ui.mypage.main.view.SetLineItemView;
import com.rennotec.hardsport.utils.AppArgs;

import org.greenrobot.eventbus.EventBus;

public class MyGoalActivity extends BaseActivity {
    @BindView(R.id.stepItemView)
    SetLineItemView stepItemView;
    @BindView(R.id.weightItemView)
    SetLineItemView weightItemView;
    @BindView(R.id.sleepItemView)
    SetLineItemView sleepItemView;
    @BindView(R.id.subit)
    Button subit;
    AppArgs appArgs;
    String weightValue;
    String stepValue;
    /**
     * stepValue and sleepValue hold the last values picked in their dialogs; setSubit writes each
     * held value only when it is non-empty.
     */
    String sleepValue;
    /**
     * Each tap on the weight row builds a new dialog and replaces the one kept here.
     */
    private PersonalSetDialog weightDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal);
        // The explode enter transition is only set on API 21 and above, where window transitions
        // exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition slide = TransitionInflater.from(this).inflateTransition(R.transition.transition_explode);
            getWindow().setEnterTransition(slide);
        }
        ButterKnife.bind(this);
        // appArgs must be set before bindItemClicks and refreshGoalValues, which both use it.
        appArgs = AppArgs.getInstance(getApplicationContext());
        bindItemClicks();
        refreshGoalValues();
    }

    private void refreshGoalValues() {
        // The step goal is shown as a bare number with no unit.
        stepItemView.setValue(appArgs.getStepGoal() + "");
        // Sleep defaults to 8 hours. A weightGoalType of 0 shows pounds with a default of "120"; any
        // other value shows kilograms with a default of "55".
        int sleepHour = appArgs.getInt("target_sleep", 8);
        sleepItemView.setValue(sleepHour + getString(R.string.hour));
        // With no stored type, the default of 1 selects kilograms, so a fresh install shows "55"
        // followed by the kilogram unit.
        int weightType = appArgs.getInt("weightGoalType", 1);
        if (weightType == 0) {
            String weight = appArgs.getString("target_weight", "120");
            weightItemView.setValue(weight + getString(R.string.pound));
        } else {
            String weight = appArgs.getString("target_weight", "55");
            weightItemView.setValue(weight + getString(R.string.kg));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, whether or not any goal was changed.
        EventBus.getDefault().post(new InfoChanged());
    }

    private void bindItemClicks() {
        stepItemView.setOnItemClick(new SetLineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                PersonalSetDialog stepDialog = new PersonalSetDialog(MyGoalActivity.this,
                        PersonalSetDialog.Type.Step, new PersonalSetDialog.OnSelectItemValue() {
                    @Override
                    public void onSelect(String value, int which) {
                        stepValue = value;
                        stepItemView.setValue(value);
                        // The selection is saved immediately, so leaving without pressing submit
                        // keeps it; the value must parse as an integer.
                        appArgs.setStepGoal(Integer.valueOf(stepValue));
                    }
                });
                stepDialog.show();
            }
        });
        weightItemView.setOnItemClick(new SetLineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                showWeightDialog();
            }
        });
        sleepItemView.setOnItemClick(new SetLineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                PersonalSetDialog sleepDialog = new PersonalSetDialog(MyGoalActivity.this,
                        PersonalSetDialog.Type.Sleep, new PersonalSetDialog.OnSelectItemValue() {
                    @Override
                    public void onSelect(String value, int which) {
                        // The row shows the value with the hour unit, while the stored goal is the
                        // bare number, so "7" is saved as 7.
                        sleepItemView.setValue(value + MyGoalActivity.this.getString(R.string.hour));
                        sleepValue = value;
                        appArgs.setSleepGoal(Integer.valueOf(sleepValue));
                    }
                });
                sleepDialog.show();
            }
        });
    }

    private void showWeightDialog() {
        weightDialog = new PersonalSetDialog(this, PersonalSetDialog.Type.Weight, new PersonalSetDialog.OnSelectItemValue() {
            @Override
            public void onSelect(String value, int which) {
                // which == 0 means pounds, otherwise kilograms
                if (which == 0) {
                    weightItemView.setValue(value + MyGoalActivity.this.getString(R.string.pound));
                } else {
                    weightItemView.setValue(value + MyGoalActivity.this.getString(R.string.kg));
                }
                // Both the number and the unit index are stored; weightGoalType is the key
                // refreshGoalValues reads to choose between pounds and kilograms.
                appArgs.setWeightGoal(value);
                appArgs.setInt("weightGoalType", which);
            }
        });
        weightDialog.show();
    }

    @OnClick(R.id.subit)
    public void setSubit() {
        // Only non-empty values are written, so goals not picked during this visit keep their
        // stored values.
        if (!TextUtils.isEmpty(weightValue)) {
            appArgs.setWeightGoal(weightValue);
        }
        if (!TextUtils.isEmpty(stepValue)) {
            appArgs.setStepGoal(Integer.valueOf(stepValue));
        }
        if (!TextUtils.isEmpty(sleepValue)) {
            appArgs.setSleepGoal(Integer.valueOf(sleepValue));
        }
        finish();
    }
}
