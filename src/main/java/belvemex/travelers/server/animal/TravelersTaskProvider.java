/*
 * Base for per-animal task setup; TravelersAnimal.registerTasks calls it with the regular and
 * combat controllers only when a provider is set.
 */
package belvemex.travelers.server.animal;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.task.TravelerTaskController;

public abstract class TravelersTaskProvider<T extends SmartAnimalBase> {

    public abstract void registerTasks(T entity, TravelerTaskController taskController, TravelerTaskController combatTaskController);

}
