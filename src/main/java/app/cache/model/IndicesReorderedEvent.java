/*
 * Has no state at all; only the type itself tells a receiver anything.
 */
package app.cache.model;

public class IndicesReorderedEvent {
}
