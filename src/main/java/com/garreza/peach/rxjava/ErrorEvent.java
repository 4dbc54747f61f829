/*
 * Bus event with a dialog title and message; MainActivity shows each one in an alert.
 */
package com.garreza.peach.rxjava;

// 错误提示
public class ErrorEvent extends BusEvent {
    private String title;
    private String message;

    public ErrorEvent(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
