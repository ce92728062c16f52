/*
 * Mutable, serializable query description: an optional token, a scope, one constraint and an
 * ordered list of sort orders. Values can be set through plain setters or through the fluent
 * constrain, scope and order methods, which return the same instance for chaining. The copy
 * constructor duplicates each order but shares the token, scope and constraint.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RepositoryQuery implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String token;
	private RepositoryScope scope;
	private RepositoryConstraint constraint;
	/**
	 * Starts as an empty ArrayList so orders can be appended right after construction.
	 */
	private List<RepositoryOrder> order = new ArrayList<>();
	
	public RepositoryQuery()
	{
	}

	public RepositoryQuery(RepositoryConstraint constraint)
	{
		this.constraint = constraint;
	}

	/**
	 * Orders are kept in the sequence they are passed; passing none leaves the list empty.
	 */
	public RepositoryQuery(RepositoryConstraint constraint, RepositoryOrder... orders)
	{
		this.constraint = constraint;
		for(RepositoryOrder o : orders)
		{
			order.add(o);
		}
	}

	/**
	 * Each RepositoryOrder is copied into a new instance, so changing sort orders on the copy
	 * leaves the source alone; scope and constraint objects are shared by reference.
	 */
	public RepositoryQuery(RepositoryQuery query)
	{
		this.token = query.getToken();
		this.scope = query.getScope();
		this.constraint = query.getConstraint();
		for(RepositoryOrder ro : query.getOrder())
		{
			order.add(new RepositoryOrder(ro));
		}
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public RepositoryConstraint getConstraint()
	{
		return constraint;
	}

	public void setConstraint(RepositoryConstraint constraint)
	{
		this.constraint = constraint;
	}

	public RepositoryScope getScope()
	{
		return scope;
	}

	public void setScope(RepositoryScope scope)
	{
		this.scope = scope;
	}

	public List<RepositoryOrder> getOrder()
	{
		return order;
	}

	public void setOrder(List<RepositoryOrder> order)
	{
		this.order = order;
	}
	
	public RepositoryQuery constrain(RepositoryConstraint constraint)
	{
		this.constraint = constraint;
		return this;
	}

	public RepositoryQuery scope(RepositoryScope scope)
	{
		this.scope = scope;
		return this;
	}

	/**
	 * Replaces the list itself rather than copying it, so later order(RepositoryOrder) calls
	 * append to the caller's list.
	 */
	public RepositoryQuery order(List<RepositoryOrder> orders)
	{
		this.order = orders;
		return this;
	}

	public RepositoryQuery order(RepositoryOrder o)
	{
		this.order.add(o);
		return this;
	}

	@Override
	public String toString()
	{
		return "RepositoryQuery [token=" + token + ", scope=" + scope + ", constraint=" + constraint + ", order=" + order + "]";
	}
}
