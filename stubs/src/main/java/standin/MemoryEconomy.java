/* The stand-in Vault economy provider: balances in memory, by player name; a withdrawal past the balance fails. */
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.OfflinePlayer;

public class MemoryEconomy implements Economy {
	private final Map<String, Double> balances = new HashMap<>();

	public void setBalance(String name, double balance) { balances.put(name, balance); }

	@Override
	public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getName(), 0d); }

	@Override
	public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		setBalance(player.getName(), getBalance(player) + amount);
		return new EconomyResponse(ResponseType.SUCCESS);
	}

	@Override
	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		if(getBalance(player) < amount) return new EconomyResponse(ResponseType.FAILURE);
		setBalance(player.getName(), getBalance(player) - amount);
		return new EconomyResponse(ResponseType.SUCCESS);
	}
}
