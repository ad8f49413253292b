/*
 * Runnable that UpdateTask posts to the UI thread to show the notification panel, passing the
 * strategy the update task's context and show parameters.
 */
package ru.yandex.lannovo.notification;

final class ShowTask implements Runnable {
    final UpdateTask target;
    final NotificationStrategy task;

    ShowTask(UpdateTask target, NotificationStrategy task) {
        this.target = target;
        this.task = task;
    }

    @Override
    public void run() {
        task.show(target.context, target.params);
    }
}
