package cn.m4399.operate;

/**
 * Stand-in for a 4399 account.
 */
public class User
{
	private final String uid;
	private final String nick;
	private final String name;
	private final String state;

	public User(String uid, String nick, String name, String state)
	{
		this.uid = uid;
		this.nick = nick;
		this.name = name;
		this.state = state;
	}

	public String getUid()
	{
		return uid;
	}

	public String getNick()
	{
		return nick;
	}

	public String getName()
	{
		return name;
	}

	public String getState()
	{
		return state;
	}
}
