/*
 * Carries fee settings as plain fields: int minimum, maximum and limit gas values, int minimum and
 * maximum fees, and two long time values. Getters and setters copy values in and out with no range
 * checks, so nothing keeps a minimum at or below its maximum.
 */
package com.dallavan.wallet.model.response.wallet;

public class FeesData {

    private int gas_min;
    private int gas_max;
    private int gas_limit;

    private int min_fee;
    private int max_fee;

    /**
     * These two are long, unlike the int fee fields; an unset field of either kind reads 0.
     */
    private long time_passed;
    private long update_time;

    public int getGas_min(){
        return gas_min;
    }

    public void setGas_min(int gas_min_){
        gas_min = gas_min_;
    }

    public int getGas_max(){
        return gas_max;
    }

    public void setGas_max(int gas_max_){
        gas_max = gas_max_;
    }

    public int getGas_limit(){
        return gas_limit;
    }

    public void setGas_limit(int gas_limit_){
        gas_limit = gas_limit_;
    }

    public int getMax_fee(){
        return max_fee;
    }

    public void setMax_fee(int max_fee_){
        max_fee = max_fee_;
    }

    public int getMin_fee(){
        return min_fee;
    }

    public void setMin_fee(int min_fee_){
        min_fee = min_fee_;
    }

    public long getTime_passed(){
        return time_passed;
    }

    public void setTime_passed(long time_passed_){
        time_passed = time_passed_;
    }

    public long getUpdate_time(){
        return update_time;
    }

    public void setUpdate_time(long update_time_){
        update_time = update_time_;
    }
}
