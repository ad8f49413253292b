package ru.yandex.searchlib;

import java.util.List;

/**
 * Posted from BaseLannoVo2.attach with a 2-second delay. It passes the owner and the module list
 * to pushTasks.
 */
public final class TaskRunnable implements Runnable {
    public final BaseLannoVo2 owner;
    public final List items;

	public TaskRunnable(final LannoVoImpl owner, final List items) {
        this.owner = owner;
        this.items = items;
	}

	@Override
	public void run() {
        BaseLannoVo2.pushTasks(this.owner, this.items);
	}
}
