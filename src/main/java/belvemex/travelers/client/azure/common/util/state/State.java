/*
 * Contract for a state with enter, update and exit hooks, each given the context.
 */
package belvemex.travelers.client.azure.common.util.state;

public interface State<C extends StateMachineContext> {
	void onEnter(C context);
	
	void onUpdate(C context);
	
	void onExit(C context);
}
