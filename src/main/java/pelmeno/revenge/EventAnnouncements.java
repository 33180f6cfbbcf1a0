/*
 * Sends an announcement as a GUI packet when the client accepts that type, and otherwise as one
 * chat line "title - body" with newlines flattened to spaces.
 */
package pelmeno.revenge;

import net.minecraft.class_3222;

import pelmeno.revenge.platform.ServerNetwork;

final class EventAnnouncements {

    static void send(class_3222 player, String title, String body) {
        if (ServerNetwork.canSend(player, GuiProtocol.Announcement.TYPE)) {
            ServerNetwork.send(player, new GuiProtocol.Announcement(title, body));
        } else {
            EventManager.message(player, title + " - "
                    + body.replace('\n', ' '));
        }
    }
}
