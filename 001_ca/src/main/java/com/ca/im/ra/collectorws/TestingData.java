/*
 * Spring bean holding a status flag and router and interface lists, stored and returned by
 * reference with no copying or checks.
 */
package com.ca.im.ra.collectorws;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * As a default-scoped Spring component it is a singleton, so every injection point shares these
 * fields.
 */
@Component
public class TestingData {

	private boolean status;
	/**
	 * Both lists stay null until set; the getters never create an empty list.
	 */
	private List<GetRouter> refreshRouter;
	private List<CaNfaCollectedInterface> refreshInterface;

	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public List<GetRouter> getRefreshRouter() {
		return refreshRouter;
	}
	public void setRefreshRouter(List<GetRouter> refreshRouter) {
		this.refreshRouter = refreshRouter;
	} 
	public List<CaNfaCollectedInterface> getRefreshInterface() {
		return refreshInterface;
	}
	public void setRefreshInterface(List<CaNfaCollectedInterface> refreshInterface) {
		this.refreshInterface = refreshInterface;
	}
	
}
