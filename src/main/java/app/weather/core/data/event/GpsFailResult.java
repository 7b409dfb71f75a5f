/*
 * Has no fields or methods, so only its type carries meaning to a receiver.
 */
package app.weather.core.data.event;

public class GpsFailResult {
}
