/*
 * Plain holder with no behavior; its users act on it, and what param2 means is left to them.
 */
package dorladex.dorladex.server;

import java.awt.Component;

/**
 * One UI step that leads to a summary item: action 1 moves the focus to target, action 2 sets
 * target to param1.
 */
class SummaryAction
{
	int action;
	Component target;
	Object param1, param2;

	SummaryAction(int action, Component target, Object param1, Object param2)
	{
		this.action = action;
		this.target = target;
		this.param1 = param1;
		this.param2 = param2;
	}
}
