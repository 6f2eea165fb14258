/*
 * Lets code get or set the AzAnimator attached to any object. Objects implementing the interface
 * answer for themselves. For any other object, cast returns an adapter that stores the animator in
 * ANIMATOR_CACHE, keyed by that object.
 */
package belvemex.travelers.client.azure.common.animation;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import org.jetbrains.annotations.Nullable;

public interface AzAnimatorAccessor<K, T> {
	/**
	 * Weak keys let an entry be dropped once its object is no longer strongly reachable. The
	 * synchronized wrapper guards single calls made from different threads.
	 */
	Map<Object, AzAnimator<?, ?>> ANIMATOR_CACHE = Collections.synchronizedMap(new WeakHashMap<>());
	
	@Nullable
	AzAnimator<K, T> getAnimatorOrNull();
	
	void setAnimator(AzAnimator<K, T> animator);

	default Optional<AzAnimator<K, T>> getAnimator() {
		return Optional.ofNullable(this.getAnimatorOrNull());
	}
	
	@SuppressWarnings("unchecked")
	static <K, T> AzAnimatorAccessor<K, T> cast(T object) {
		if (object instanceof AzAnimatorAccessor<?,?> accessor) {
			return (AzAnimatorAccessor<K, T>) accessor;
		} else {
			// A new adapter is made on every call and holds no state of its own, so all adapters
			// for the same object share one cache entry.
			return new AzAnimatorAccessor<K, T>() {
				@SuppressWarnings("unchecked")
				@Override
				public AzAnimator<K, T> getAnimatorOrNull() {
					return (AzAnimator<K, T>) ANIMATOR_CACHE.get(object);
				}
				
				@Override
				public void setAnimator(AzAnimator<K, T> animator) {
					// Setting null detaches the animator, so later lookups return null.
					if (animator == null) {
						ANIMATOR_CACHE.remove(object);
					} else {
						ANIMATOR_CACHE.put(object, animator);
					}
				}
			};
		}
	} 
	
	static <K, T> AzAnimator<K, T> getOrNull(T object) {
		return AzAnimatorAccessor.<K, T>cast(object).getAnimatorOrNull();
	}
	
	static <K, T> Optional<AzAnimator<K, T>> get(T object) {
		return Optional.ofNullable(getOrNull(object));
	}
}
