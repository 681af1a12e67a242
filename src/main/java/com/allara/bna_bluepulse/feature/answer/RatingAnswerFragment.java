/*
 * Answers a rating poll with a star bar; the number of full stars picks a choice by its rank in
 * weight order.
 */
package com.allara.bna_bluepulse.feature.answer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.model.Choice;
import com.allara.bna_bluepulse.ui.VectorRatingBar;
import com.allara.viewutils.ViewHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment to answer a rating question
 */
public class RatingAnswerFragment extends AnswerFragment implements RatingBar.OnRatingBarChangeListener {

    VectorRatingBar rankingBar;

    @Override
    public View getSpecificAnswerView(LayoutInflater inflater, ViewGroup root) {
        View rankingAnswer = inflater.inflate(R.layout.ranking_answer_view, root, false);
        rankingBar = ViewHelper.findView(rankingAnswer, R.id.rating);
        rankingBar.setOnRatingBarChangeListener(this);
        return rankingAnswer;
    }

    @Override
    protected int getChoiceId() {
        // Choices are sorted by ascending weight, so a rating of 3.0 selects index 2, the choice
        // with the third-lowest weight, and sends that choice's id.
        List<Choice> choices = getPoll().getChoices();
        Collections.sort(choices, new Comparator<Choice>() {
            @Override
            public int compare(Choice first, Choice second) {
                return first.getWeight() - second.getWeight();
            }
        });
        return (int) choices.get((int) rankingBar.getRating() - 1).getChoiceId();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Send is enabled only when at least one full star is set, as getChoiceId drops the
        // fraction.
        enabledSend(rating >= 1.0f);
    }
}
