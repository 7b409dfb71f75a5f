/*
 * Computes a result off the main thread from the host, the execute arguments and a progress
 * publisher.
 */
package com.prisario.weather.utils.task;

/**
 * The work a TaskRunner does off the main thread. host is the runner's host, or null once it is
 * gone; params are the values given to execute.
 */
public interface BackgroundTask<T, P, Pr, R> {

    R doInBackground(T host, ProgressPublisher<Pr> publisher, P... params);
}
