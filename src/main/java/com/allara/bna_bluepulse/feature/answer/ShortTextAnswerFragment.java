/*
 * Answers a free-text poll with an edit field capped at 500 characters and a remaining-characters
 * counter. Each text change runs textHasChange, which updates the counter and enables send only
 * for non-empty text. getTextAnswer returns the field's current text as the answer.
 */
package com.allara.bna_bluepulse.feature.answer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.allara.bna_bluepulse.R;
import com.allara.viewutils.ViewHelper;

/**
 * Fragment to answer a short text question
 */
public class ShortTextAnswerFragment extends AnswerFragment implements TextWatcher {
    /**
     * Used both as the input filter's limit and as the baseline for the counter.
     */
    private static final int MAX_CHARACTERS = 500;
    protected TextView charactersRemaining;
    protected EditText shortAnswer;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The length filter stops input at 500, so the remaining count never goes below zero.
        shortAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CHARACTERS)});
        shortAnswer.addTextChangedListener(this);
        // Runs once so the counter and the button match the starting text; this happens after the
        // base onViewCreated has disabled send.
        textHasChange();
    }

    @Override
    public View getSpecificAnswerView(LayoutInflater inflater, ViewGroup root) {
        View shortTextAnswer = inflater.inflate(R.layout.short_answer_question, root, false);
        charactersRemaining = ViewHelper.findView(shortTextAnswer, R.id.characters_remaining);
        shortAnswer = ViewHelper.findView(shortTextAnswer, R.id.short_answer);
        return shortTextAnswer;
    }

    public int getRemainingCharacters() {
        // For example, 12 typed characters give 500 - 12 = 488.
        return MAX_CHARACTERS - shortAnswer.getText().length();
    }

    @Override
    protected String getTextAnswer() {

        return shortAnswer.getText().toString();
    }

    public void textHasChange() {
        // Empty text leaves the full 500 remaining, which keeps send disabled.
        enabledSend(getRemainingCharacters() != MAX_CHARACTERS);
        charactersRemaining.setText(String.format(getString(R.string.remaining_characters_format), getRemainingCharacters()));
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        textHasChange();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
