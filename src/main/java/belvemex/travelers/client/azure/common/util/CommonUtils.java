/*
 * Declares an empty record with no components and no members.
 */
package belvemex.travelers.client.azure.common.util;

public record CommonUtils() {
}
