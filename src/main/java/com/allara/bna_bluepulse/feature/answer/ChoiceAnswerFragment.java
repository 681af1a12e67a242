/*
 * Answers a single-choice poll with one radio button per choice, placed under a divider in a radio
 * group. Each button carries its Choice as a tag. A click records that button and enables send,
 * and getChoiceId later reads the choice id back from the tag.
 */
package com.allara.bna_bluepulse.feature.answer;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.model.Choice;
import com.allara.viewutils.ViewHelper;

public class ChoiceAnswerFragment extends AnswerFragment {
    protected RadioGroup choicesContainer;

    /**
     * Null until the first click; getChoiceId is only reached after a click has enabled send.
     */
    private RadioButton currentChoice;

    @Override
    protected int getChoiceId() {
        // The choice's Long id is narrowed to int.
        return (int) ((Choice) currentChoice.getTag()).getId().longValue();
    }

    @Override
    public View getSpecificAnswerView(LayoutInflater inflater, ViewGroup root) {
        View choiceAnswer = inflater.inflate(R.layout.choice_answer_view, root, false);
        choicesContainer = ViewHelper.findView(choiceAnswer, R.id.choices_container);

        // Divider above the choices, full width, with its height taken from the divider_height
        // dimension.
        View view = new View(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelOffset(R.dimen.divider_height)));
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grayLight));
        choicesContainer.addView(view);

        choicesContainer.setClipToPadding(false);
        // Buttons follow the order of the poll's choice list.
        for (Choice choice : getPoll().getChoices()) {
            RadioButton choiceRb = (RadioButton) LayoutInflater.from(getContext())
                    .inflate(R.layout.choice_cell, choicesContainer, false);
            choiceRb.setTag(choice);
            choiceRb.setText(choice.getChoice());
            choiceRb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof RadioButton) {
                        currentChoice = (RadioButton) v;
                    }

                    enabledSend(true);
                }
            });
            choicesContainer.addView(choiceRb);
        }
        return choiceAnswer;
    }

}
