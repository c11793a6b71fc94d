package com.meltavex.newnet;

/**
 * The owner of a request (an activity or a fragment). The engine only carries it along with the
 * request, so the owner can tell whether it is still there to take the answer.
 */
public interface IRequestHost {
	public boolean isActive();
}
