package belvemex.travelers.client.azure.common.network.packet;

import belvemex.travelers.client.azure.common.config.ConfigHolder;
import belvemex.travelers.client.azure.common.config.ConfigHolderRegistry;
import belvemex.travelers.client.azure.common.config.Configurable;
import belvemex.travelers.client.azure.common.config.io.ConfigIO;
import belvemex.travelers.server.packet.TravelersPacket;
import belvemex.travelers.server.packet.TravelersPacketsHandler;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minecraft.network.FriendlyByteBuf;

/**
 * A config's values, serialised in the config's format, sent from the server so the client uses the same values.
 */
public record SendConfigDataPacket(String configId, String data) implements TravelersPacket {

	@Override
	public void encode(FriendlyByteBuf buf) {
		buf.writeUtf(this.configId);
		buf.writeUtf(this.data);
	}

	public static SendConfigDataPacket decode(FriendlyByteBuf buf) {
		String configId = buf.readUtf();
		return new SendConfigDataPacket(configId, buf.readUtf());
	}

	public static TravelersPacketsHandler<SendConfigDataPacket> createHandler() {
		return new TravelersPacketsHandler<>() {
			@Override
			public void clientPacket(SendConfigDataPacket message) {
				ConfigHolder<?> holder = ConfigHolderRegistry.getConfig(message.configId());
				// A config this client does not have is ignored.
				if (holder == null) {
					return;
				}
				Object received = holder.getFormat().read(new StringReader(message.data()), holder.getConfigClass());
				if (received == null) {
					return;
				}
				// Copied into the live instance, so code holding it sees the server's values.
				for (Field field : holder.getConfigClass().getFields()) {
					if (field.getAnnotation(Configurable.class) == null || Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					try {
						ConfigIO.setValue(holder.getConfigInstance(), field, field.get(received));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		};
	}
}
