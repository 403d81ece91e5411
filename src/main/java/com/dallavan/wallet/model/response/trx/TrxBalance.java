/*
 * Carries a snapshot of values named for an account's balances, frozen, delegated and unfrozen
 * amounts, energy and net limits and usage, rewards and votes. Almost every amount is a String,
 * while the two expire times are long, can_withdraw is boolean and votes is a List of VoteItem.
 * Each field has one getter and one setter that read or write it directly, and no method computes,
 * checks or links one field from another. Many amounts come in pairs with a _show companion that
 * is set separately.
 */
package com.dallavan.wallet.model.response.trx;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable without an explicit serialVersionUID, so the runtime derives one from the class
 * shape; adding, removing or retyping a field makes older serialized copies fail to read back.
 * Writing an instance also needs the votes list and each VoteItem in it to be serializable, or
 * writeObject throws NotSerializableException.
 */
public class TrxBalance implements Serializable {
	/**
	 * The acquired and delegated amounts are plain Strings, so sums need parsing first; for
	 * example Long.parseLong("12.5") throws NumberFormatException while new BigDecimal("12.5")
	 * accepts it, and a null from an unset field fails either way.
	 */
	private String acquired_delegated_frozenV2_balance_for_bandwidth;
	private String acquired_delegated_frozenV2_balance_for_bandwidth_show;
	private String acquired_delegated_frozenV2_balance_for_energy;
	private String acquired_delegated_frozenV2_balance_for_energy_show;
	/**
	 * Unlike their neighbours, these two acquired amounts have no _show companion, so code that
	 * walks raw and _show pairs must handle them on their own.
	 */
	private String acquired_delegated_frozen_balance_for_bandwidth;
	private String acquired_delegated_frozen_balance_for_energy;
	/**
	 * allbalance, balance and frozen_all_balance are separate fields; nothing adds the parts into
	 * allbalance, so a caller that needs them to agree has to check it.
	 */
	private String allbalance;
	private String allbalance_show;
	/**
	 * Also a String; when never set it reads back as null, not "0".
	 */
	private String available_power;
	private String balance;
	private String balance_show;
	/**
	 * Defaults to false when never set, and it is kept apart from can_withdraw_unfreeze_balance,
	 * so the flag and the amount can disagree.
	 */
	private boolean can_withdraw;
	private String can_withdraw_unfreeze_balance;
	private String can_withdraw_unfreeze_balance_show;
	/**
	 * The delegated bandwidth and energy amounts, for both the V2 and the older set, are separate
	 * fields; nothing here totals them or compares them with the acquired ones.
	 */
	private String delegated_frozenV2_balance_for_bandwidth;
	private String delegated_frozenV2_balance_for_bandwidth_show;
	private String delegated_frozenV2_balance_for_energy;
	private String delegated_frozenV2_balance_for_energy_show;
	private String delegated_frozen_balance_for_bandwidth;
	private String delegated_frozen_balance_for_bandwidth_show;
	private String delegated_frozen_balance_for_energy;
	private String delegated_frozen_balance_for_energy_show;
	/**
	 * energy_limit and energy_used are Strings, so remaining energy must be parsed and subtracted
	 * by the caller; for example limit "1500" and used "300" give 1200 once both are parsed, and
	 * an unset limit is null.
	 */
	private String energy_limit;
	private String energy_used;
	/**
	 * The free_net and net limits and usages follow the same pattern as energy: limit and used are
	 * stored separately, and no method derives the remainder or checks that used is at most limit.
	 */
	private String free_net_limit;
	private String free_net_used;
	private String frozen_all_balance;
	private String frozen_all_balance_show;
	private String frozen_energy_all_balance;
	private String frozen_energy_all_balance_show;
	private String frozen_energy_balance;
	private String frozen_energy_balance_show;
	/**
	 * One of two long fields; it reads 0 when never set, so an unset expire time and an explicit 0
	 * look the same.
	 */
	private long frozen_energy_expire_time;
	private String frozen_net_all_balance;
	private String frozen_net_all_balance_show;
	private String frozen_net_balance;
	private String frozen_net_balance_show;
	/**
	 * Same 0 default as frozen_energy_expire_time; setFrozen_net_expire_time accepts any long,
	 * negatives included.
	 */
	private long frozen_net_expire_time;
	/**
	 * The frozen V2 total and its bandwidth and energy parts are stored separately; setting a part
	 * does not update frozen_v2_balance.
	 */
	private String frozen_v2_balance;
	private String frozen_v2_balance_show;
	private String frozen_v2_for_bandwidth_balance;
	private String frozen_v2_for_bandwidth_balance_show;
	private String frozen_v2_for_energy_balance;
	private String frozen_v2_for_energy_balance_show;
	private String net_limit;
	private String net_used;
	private String reward;
	private String reward_show;
	/**
	 * The four total_* values have no _show companion and are not derived from the per-account
	 * limits above.
	 */
	private String total_energy_limit;
	private String total_energy_weight;
	private String total_net_limit;
	private String total_net_weight;
	/**
	 * Independent of can_withdraw_unfreeze_balance and of the frozen fields; no setter moves an
	 * amount between them.
	 */
	private String unfrozen_v2_balance;
	private String unfrozen_v2_balance_show;
	/**
	 * A String, not derived from votes; for example a two-item votes list and a vote_count of "5"
	 * are both kept as set.
	 */
	private String vote_count;
	/**
	 * Null until setVotes is called, so callers iterating it must check for null first.
	 */
	private List<VoteItem> votes;

	/**
	 * Each getter returns its field as stored, with no formatting or parsing; for an unset String
	 * field that is null.
	 */
	public String getAcquired_delegated_frozenV2_balance_for_bandwidth() {
		return acquired_delegated_frozenV2_balance_for_bandwidth;
	}

	public String getAcquired_delegated_frozenV2_balance_for_bandwidth_show() {
		return acquired_delegated_frozenV2_balance_for_bandwidth_show;
	}

	public String getAcquired_delegated_frozenV2_balance_for_energy() {
		return acquired_delegated_frozenV2_balance_for_energy;
	}

	public String getAcquired_delegated_frozenV2_balance_for_energy_show() {
		return acquired_delegated_frozenV2_balance_for_energy_show;
	}

	public String getAcquired_delegated_frozen_balance_for_bandwidth() {
		return acquired_delegated_frozen_balance_for_bandwidth;
	}

	public String getAcquired_delegated_frozen_balance_for_energy() {
		return acquired_delegated_frozen_balance_for_energy;
	}

	public String getAllbalance() {
		return allbalance;
	}

	public String getAllbalance_show() {
		return allbalance_show;
	}

	public String getAvailable_power() {
		return available_power;
	}

	/**
	 * Returns the raw balance text; getBalance_show reads its own field, so the two can differ
	 * when only one was set.
	 */
	public String getBalance() {
		return balance;
	}

	public String getBalance_show() {
		return balance_show;
	}

	public String getCan_withdraw_unfreeze_balance() {
		return can_withdraw_unfreeze_balance;
	}

	public String getCan_withdraw_unfreeze_balance_show() {
		return can_withdraw_unfreeze_balance_show;
	}

	public String getDelegated_frozenV2_balance_for_bandwidth() {
		return delegated_frozenV2_balance_for_bandwidth;
	}

	public String getDelegated_frozenV2_balance_for_bandwidth_show() {
		return delegated_frozenV2_balance_for_bandwidth_show;
	}

	public String getDelegated_frozenV2_balance_for_energy() {
		return delegated_frozenV2_balance_for_energy;
	}

	public String getDelegated_frozenV2_balance_for_energy_show() {
		return delegated_frozenV2_balance_for_energy_show;
	}

	public String getDelegated_frozen_balance_for_bandwidth() {
		return delegated_frozen_balance_for_bandwidth;
	}

	public String getDelegated_frozen_balance_for_bandwidth_show() {
		return delegated_frozen_balance_for_bandwidth_show;
	}

	public String getDelegated_frozen_balance_for_energy() {
		return delegated_frozen_balance_for_energy;
	}

	public String getDelegated_frozen_balance_for_energy_show() {
		return delegated_frozen_balance_for_energy_show;
	}

	public String getEnergy_limit() {
		return energy_limit;
	}

	public String getEnergy_used() {
		return energy_used;
	}

	public String getFree_net_limit() {
		return free_net_limit;
	}

	public String getFree_net_used() {
		return free_net_used;
	}

	public String getFrozen_all_balance() {
		return frozen_all_balance;
	}

	public String getFrozen_all_balance_show() {
		return frozen_all_balance_show;
	}

	public String getFrozen_energy_all_balance() {
		return frozen_energy_all_balance;
	}

	public String getFrozen_energy_all_balance_show() {
		return frozen_energy_all_balance_show;
	}

	public String getFrozen_energy_balance() {
		return frozen_energy_balance;
	}

	public String getFrozen_energy_balance_show() {
		return frozen_energy_balance_show;
	}

	public long getFrozen_energy_expire_time() {
		return frozen_energy_expire_time;
	}

	public String getFrozen_net_all_balance() {
		return frozen_net_all_balance;
	}

	public String getFrozen_net_all_balance_show() {
		return frozen_net_all_balance_show;
	}

	public String getFrozen_net_balance() {
		return frozen_net_balance;
	}

	public String getFrozen_net_balance_show() {
		return frozen_net_balance_show;
	}

	public long getFrozen_net_expire_time() {
		return frozen_net_expire_time;
	}

	public String getFrozen_v2_balance() {
		return frozen_v2_balance;
	}

	public String getFrozen_v2_balance_show() {
		return frozen_v2_balance_show;
	}

	public String getFrozen_v2_for_bandwidth_balance() {
		return frozen_v2_for_bandwidth_balance;
	}

	public String getFrozen_v2_for_bandwidth_balance_show() {
		return frozen_v2_for_bandwidth_balance_show;
	}

	public String getFrozen_v2_for_energy_balance() {
		return frozen_v2_for_energy_balance;
	}

	public String getFrozen_v2_for_energy_balance_show() {
		return frozen_v2_for_energy_balance_show;
	}

	public String getNet_limit() {
		return net_limit;
	}

	public String getNet_used() {
		return net_used;
	}

	public String getReward() {
		return reward;
	}

	public String getReward_show() {
		return reward_show;
	}

	public String getTotal_energy_limit() {
		return total_energy_limit;
	}

	public String getTotal_energy_weight() {
		return total_energy_weight;
	}

	public String getTotal_net_limit() {
		return total_net_limit;
	}

	public String getTotal_net_weight() {
		return total_net_weight;
	}

	public String getUnfrozen_v2_balance() {
		return unfrozen_v2_balance;
	}

	public String getUnfrozen_v2_balance_show() {
		return unfrozen_v2_balance_show;
	}

	public String getVote_count() {
		return vote_count;
	}

	/**
	 * Returns the stored list itself, so adding or removing items through it changes this object's
	 * votes too.
	 */
	public List<VoteItem> getVotes() {
		return votes;
	}

	/**
	 * Uses the is prefix for the boolean, so JavaBeans introspection sees a property can_withdraw
	 * with no get form.
	 */
	public boolean isCan_withdraw() {
		return can_withdraw;
	}

	/**
	 * Setters store the argument as given, with no null, empty or number checks; the last call
	 * wins, and for String fields null returns a value to its unset state.
	 */
	public void setAcquired_delegated_frozenV2_balance_for_bandwidth(String acquired_delegated_frozenV2_balance_for_bandwidth) {
		this.acquired_delegated_frozenV2_balance_for_bandwidth = acquired_delegated_frozenV2_balance_for_bandwidth;
	}

	public void setAcquired_delegated_frozenV2_balance_for_bandwidth_show(String acquired_delegated_frozenV2_balance_for_bandwidth_show) {
		this.acquired_delegated_frozenV2_balance_for_bandwidth_show = acquired_delegated_frozenV2_balance_for_bandwidth_show;
	}

	public void setAcquired_delegated_frozenV2_balance_for_energy(String acquired_delegated_frozenV2_balance_for_energy) {
		this.acquired_delegated_frozenV2_balance_for_energy = acquired_delegated_frozenV2_balance_for_energy;
	}

	public void setAcquired_delegated_frozenV2_balance_for_energy_show(String acquired_delegated_frozenV2_balance_for_energy_show) {
		this.acquired_delegated_frozenV2_balance_for_energy_show = acquired_delegated_frozenV2_balance_for_energy_show;
	}

	public void setAcquired_delegated_frozen_balance_for_bandwidth(String acquired_delegated_frozen_balance_for_bandwidth) {
		this.acquired_delegated_frozen_balance_for_bandwidth = acquired_delegated_frozen_balance_for_bandwidth;
	}

	public void setAcquired_delegated_frozen_balance_for_energy(String acquired_delegated_frozen_balance_for_energy) {
		this.acquired_delegated_frozen_balance_for_energy = acquired_delegated_frozen_balance_for_energy;
	}

	public void setAllbalance(String allbalance) {
		this.allbalance = allbalance;
	}

	public void setAllbalance_show(String allbalance_show) {
		this.allbalance_show = allbalance_show;
	}

	public void setAvailable_power(String available_power) {
		this.available_power = available_power;
	}

	/**
	 * Updates balance only; balance_show keeps its old value until setBalance_show is called too.
	 */
	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setBalance_show(String balance_show) {
		this.balance_show = balance_show;
	}

	/**
	 * Changes only the flag; can_withdraw_unfreeze_balance and its _show field keep their values.
	 */
	public void setCan_withdraw(boolean can_withdraw) {
		this.can_withdraw = can_withdraw;
	}

	public void setCan_withdraw_unfreeze_balance(String can_withdraw_unfreeze_balance) {
		this.can_withdraw_unfreeze_balance = can_withdraw_unfreeze_balance;
	}

	public void setCan_withdraw_unfreeze_balance_show(String can_withdraw_unfreeze_balance_show) {
		this.can_withdraw_unfreeze_balance_show = can_withdraw_unfreeze_balance_show;
	}

	public void setDelegated_frozenV2_balance_for_bandwidth(String delegated_frozenV2_balance_for_bandwidth) {
		this.delegated_frozenV2_balance_for_bandwidth = delegated_frozenV2_balance_for_bandwidth;
	}

	public void setDelegated_frozenV2_balance_for_bandwidth_show(String delegated_frozenV2_balance_for_bandwidth_show) {
		this.delegated_frozenV2_balance_for_bandwidth_show = delegated_frozenV2_balance_for_bandwidth_show;
	}

	public void setDelegated_frozenV2_balance_for_energy(String delegated_frozenV2_balance_for_energy) {
		this.delegated_frozenV2_balance_for_energy = delegated_frozenV2_balance_for_energy;
	}

	public void setDelegated_frozenV2_balance_for_energy_show(String delegated_frozenV2_balance_for_energy_show) {
		this.delegated_frozenV2_balance_for_energy_show = delegated_frozenV2_balance_for_energy_show;
	}

	public void setDelegated_frozen_balance_for_bandwidth(String delegated_frozen_balance_for_bandwidth) {
		this.delegated_frozen_balance_for_bandwidth = delegated_frozen_balance_for_bandwidth;
	}

	public void setDelegated_frozen_balance_for_bandwidth_show(String delegated_frozen_balance_for_bandwidth_show) {
		this.delegated_frozen_balance_for_bandwidth_show = delegated_frozen_balance_for_bandwidth_show;
	}

	public void setDelegated_frozen_balance_for_energy(String delegated_frozen_balance_for_energy) {
		this.delegated_frozen_balance_for_energy = delegated_frozen_balance_for_energy;
	}

	public void setDelegated_frozen_balance_for_energy_show(String delegated_frozen_balance_for_energy_show) {
		this.delegated_frozen_balance_for_energy_show = delegated_frozen_balance_for_energy_show;
	}

	/**
	 * Does not check energy_used against the new limit, so used may end up above limit.
	 */
	public void setEnergy_limit(String energy_limit) {
		this.energy_limit = energy_limit;
	}

	public void setEnergy_used(String energy_used) {
		this.energy_used = energy_used;
	}

	public void setFree_net_limit(String free_net_limit) {
		this.free_net_limit = free_net_limit;
	}

	public void setFree_net_used(String free_net_used) {
		this.free_net_used = free_net_used;
	}

	/**
	 * Does not recompute allbalance or any frozen sub-amount.
	 */
	public void setFrozen_all_balance(String frozen_all_balance) {
		this.frozen_all_balance = frozen_all_balance;
	}

	public void setFrozen_all_balance_show(String frozen_all_balance_show) {
		this.frozen_all_balance_show = frozen_all_balance_show;
	}

	public void setFrozen_energy_all_balance(String frozen_energy_all_balance) {
		this.frozen_energy_all_balance = frozen_energy_all_balance;
	}

	public void setFrozen_energy_all_balance_show(String frozen_energy_all_balance_show) {
		this.frozen_energy_all_balance_show = frozen_energy_all_balance_show;
	}

	public void setFrozen_energy_balance(String frozen_energy_balance) {
		this.frozen_energy_balance = frozen_energy_balance;
	}

	public void setFrozen_energy_balance_show(String frozen_energy_balance_show) {
		this.frozen_energy_balance_show = frozen_energy_balance_show;
	}

	/**
	 * Accepts any long, including negative values, with no check against the current time.
	 */
	public void setFrozen_energy_expire_time(long frozen_energy_expire_time) {
		this.frozen_energy_expire_time = frozen_energy_expire_time;
	}

	public void setFrozen_net_all_balance(String frozen_net_all_balance) {
		this.frozen_net_all_balance = frozen_net_all_balance;
	}

	public void setFrozen_net_all_balance_show(String frozen_net_all_balance_show) {
		this.frozen_net_all_balance_show = frozen_net_all_balance_show;
	}

	public void setFrozen_net_balance(String frozen_net_balance) {
		this.frozen_net_balance = frozen_net_balance;
	}

	public void setFrozen_net_balance_show(String frozen_net_balance_show) {
		this.frozen_net_balance_show = frozen_net_balance_show;
	}

	public void setFrozen_net_expire_time(long frozen_net_expire_time) {
		this.frozen_net_expire_time = frozen_net_expire_time;
	}

	/**
	 * Replaces the V2 total without touching frozen_v2_for_bandwidth_balance or
	 * frozen_v2_for_energy_balance.
	 */
	public void setFrozen_v2_balance(String frozen_v2_balance) {
		this.frozen_v2_balance = frozen_v2_balance;
	}

	public void setFrozen_v2_balance_show(String frozen_v2_balance_show) {
		this.frozen_v2_balance_show = frozen_v2_balance_show;
	}

	public void setFrozen_v2_for_bandwidth_balance(String frozen_v2_for_bandwidth_balance) {
		this.frozen_v2_for_bandwidth_balance = frozen_v2_for_bandwidth_balance;
	}

	public void setFrozen_v2_for_bandwidth_balance_show(String frozen_v2_for_bandwidth_balance_show) {
		this.frozen_v2_for_bandwidth_balance_show = frozen_v2_for_bandwidth_balance_show;
	}

	public void setFrozen_v2_for_energy_balance(String frozen_v2_for_energy_balance) {
		this.frozen_v2_for_energy_balance = frozen_v2_for_energy_balance;
	}

	public void setFrozen_v2_for_energy_balance_show(String frozen_v2_for_energy_balance_show) {
		this.frozen_v2_for_energy_balance_show = frozen_v2_for_energy_balance_show;
	}

	public void setNet_limit(String net_limit) {
		this.net_limit = net_limit;
	}

	public void setNet_used(String net_used) {
		this.net_used = net_used;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public void setReward_show(String reward_show) {
		this.reward_show = reward_show;
	}

	public void setTotal_energy_limit(String total_energy_limit) {
		this.total_energy_limit = total_energy_limit;
	}

	public void setTotal_energy_weight(String total_energy_weight) {
		this.total_energy_weight = total_energy_weight;
	}

	public void setTotal_net_limit(String total_net_limit) {
		this.total_net_limit = total_net_limit;
	}

	public void setTotal_net_weight(String total_net_weight) {
		this.total_net_weight = total_net_weight;
	}

	public void setUnfrozen_v2_balance(String unfrozen_v2_balance) {
		this.unfrozen_v2_balance = unfrozen_v2_balance;
	}

	public void setUnfrozen_v2_balance_show(String unfrozen_v2_balance_show) {
		this.unfrozen_v2_balance_show = unfrozen_v2_balance_show;
	}

	/**
	 * Leaves the votes list unchanged; keeping the count and the list consistent is up to the
	 * caller.
	 */
	public void setVote_count(String vote_count) {
		this.vote_count = vote_count;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up in
	 * getVotes; passing null makes getVotes return null.
	 */
	public void setVotes(List<VoteItem> votes) {
		this.votes = votes;
	}
}
