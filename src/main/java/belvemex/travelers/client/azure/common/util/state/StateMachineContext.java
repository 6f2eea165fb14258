/*
 * Empty marker interface that bounds the context type a State accepts.
 */
package belvemex.travelers.client.azure.common.util.state;

public interface StateMachineContext {
}
