/*
 * Last step of a TaskRunner run, given what the background task returned.
 */
package com.prisario.weather.utils.task;

/**
 * Receives a TaskRunner's result on the main thread. host is null once the host is gone.
 */
public interface PostExecuteCallback<T, R> {

    void onPostExecute(T host, R result);
}
