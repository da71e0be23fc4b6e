/*
 * Serializable holder of an action code with its content and title; the three checks compare the
 * code with fixed names, and a null code makes all of them false.
 */
package com.elvano.sdk.platform.module.base;

import java.io.Serializable;

public class Action implements Serializable {
	private static final long serialVersionUID = 962312751594601195L;
	private String action;
	private String actionContent;
	private String actionTitle;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getActionContent() {
		return actionContent;
	}

	public void setActionContent(String actionContent) {
		this.actionContent = actionContent;
	}

	public String getActionTitle() {
		return actionTitle;
	}

	public void setActionTitle(String actionTitle) {
		this.actionTitle = actionTitle;
	}

	/**
	 * Comparing from the literal side avoids a NullPointerException when action is unset.
	 */
	public boolean showUpgrade() {
		return "showUpgrade".equals(action);
	}

	public boolean showBulletin() {
		return "showBulletin".equals(action);
	}

	public boolean showBind() {
		return "showBind".equals(action);
	}
}
