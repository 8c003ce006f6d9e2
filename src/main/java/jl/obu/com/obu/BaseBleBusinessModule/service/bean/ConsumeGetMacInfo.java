package jl.obu.com.obu.BaseBleBusinessModule.service.bean;

/**
 * Values returned when MAC1 is requested for a purchase: those of a credit load plus the
 * overdraft limit.
 */
public class ConsumeGetMacInfo extends CreditGetMacInfo {
    private String overdraft;

    public String getOverdraft() {
        return overdraft;
    }

    public void setOverdraft(String overdraft) {
        this.overdraft = overdraft;
    }
}
