package com.prisario.weather.utils.task;

/**
 * Handed to a BackgroundTask for telling of its progress. No task reports progress yet, so it has
 * no members.
 */
public interface ProgressPublisher<Pr> {
}
