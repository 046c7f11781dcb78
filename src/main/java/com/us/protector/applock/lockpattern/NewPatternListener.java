/*
 * Listener for ChooseLockPattern's view. Start and clear cancel the pending clearPatternRunnable
 * so a delayed clear cannot wipe a new drawing. Detection branches on activity.stage: in
 * Introduction or ChoiceTooShort, fewer than 4 cells gives ChoiceTooShort, otherwise a copy is
 * stored as chosenPattern; in NeedToConfirm or ConfirmWrong the drawing is compared with
 * chosenPattern. Drawings in any other stage are ignored.
 */
package com.us.protector.applock.lockpattern;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves ChooseLockPattern through its stages as the user draws: a first pattern of at least 4
 * cells is kept, and the second drawing must repeat it.
 */
final class NewPatternListener implements LockPatternView.OnPatternListener {
	private final ChooseLockPattern activity;

	NewPatternListener(ChooseLockPattern activity) {
		this.activity = activity;
	}

	@Override
	public void onPatternStart() {
		activity.lockPatternView.removeCallbacks(activity.clearPatternRunnable);
	}

	@Override
	public void onPatternCleared() {
		activity.lockPatternView.removeCallbacks(activity.clearPatternRunnable);
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		if (activity.stage == ChooseLockPattern.Stage.NeedToConfirm
				|| activity.stage == ChooseLockPattern.Stage.ConfirmWrong) {
			// List equality compares cells in order and by identity through the shared Cell
			// instances, so the same cells drawn in another order count as wrong.
			if (pattern.equals(activity.chosenPattern)) {
				activity.setStage(ChooseLockPattern.Stage.ChoiceConfirmed);
			} else {
				activity.setStage(ChooseLockPattern.Stage.ConfirmWrong);
			}
		} else if (activity.stage == ChooseLockPattern.Stage.Introduction
				|| activity.stage == ChooseLockPattern.Stage.ChoiceTooShort) {
			if (pattern.size() < 4) {
				activity.setStage(ChooseLockPattern.Stage.ChoiceTooShort);
			} else {
				// Copied so the stored choice does not share the list object handed to this
				// listener.
				activity.chosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
				activity.setStage(ChooseLockPattern.Stage.FirstChoiceValid);
			}
		}
	}
}
