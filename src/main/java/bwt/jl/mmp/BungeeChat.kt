/*
 * Builds chat components for the BungeeCord chat API from '&'-coded text. The two three-argument
 * builders differ only in their click action: one runs the command when clicked, the other places
 * it in the player's chat box. The one-argument form only colors the text.
 */
package bwt.jl.mmp

import net.md_5.bungee.api.ChatColor
import net.md_5.bungee.api.chat.ClickEvent
import net.md_5.bungee.api.chat.ComponentBuilder
import net.md_5.bungee.api.chat.HoverEvent
import net.md_5.bungee.api.chat.TextComponent

object BungeeChat {
    @JvmStatic
	fun bungeeMessage(message: String, hoverMessage: String, command: String): TextComponent {
        val component = TextComponent(colorParser(message))
        if (hoverMessage != "") component.hoverEvent = HoverEvent(
            HoverEvent.Action.SHOW_TEXT,
            ComponentBuilder(colorParser(hoverMessage)).create()
        )
        if (command != "") component.clickEvent = ClickEvent(ClickEvent.Action.RUN_COMMAND, command)
        return component
    }

    @JvmStatic
	fun suggestCommand(message: String, hoverMessage: String, command: String): TextComponent {
        val component = TextComponent(colorParser(message))
        if (hoverMessage != "") component.hoverEvent = HoverEvent(
            HoverEvent.Action.SHOW_TEXT,
            ComponentBuilder(colorParser(hoverMessage)).create()
        )
        // Unlike bungeeMessage, this sets the click event even when command is empty.
        component.clickEvent = ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, command)
        return component
    }

    @JvmStatic
    fun bungeeMessage(message: String): TextComponent {
        return TextComponent(ChatColor.translateAlternateColorCodes('&', message))
    }

    private fun colorParser(message: String): String {
        return ChatColor.translateAlternateColorCodes('&', message)
    }
}
