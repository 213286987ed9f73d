/*
 * Parses a push credential's connection details, separated by ";", into publish, subscribe and
 * optional secret keys, and takes the channel and auth token as given. The config counts as valid
 * only when a non-empty subscribe key is present.
 */
package app.push;

import com.galdavik.txflexapp.core.communication.push.PushCredential;

/*
 * Holds the configuration for push service
 */
public final class PushConfig
{
	public PushConfig(PushCredential credentials)
	{
		parseCredential(credentials);
	}

	public boolean isValid()
	{
		return this.valid;
	}

	public String getChannel()
	{
		return channel;
	}

	public String getPublishKey()
	{
		return publishKey;
	}

	public String getSecretKey()
	{
		return secretKey;
	}

	public String getAuthKey()
	{
		return authKey;
	}

	public String getSubscribeKey()
	{
		return subscribeKey;
	}

	public final void parseCredential(PushCredential credentials)
	{
		channel = credentials.getChannelName();
		// String.split drops trailing empty parts. "pub;sub;sec" sets all three keys, while
		// "pub;;" becomes ["pub"] and is invalid. An empty first or second part leaves that key
		// null.
		String[] keys = credentials.getConnectionDetails().split(";");
		if (keys.length >= 2)
		{
			if (!keys[0].isEmpty())
				publishKey = keys[0];
			if (!keys[1].isEmpty())
				subscribeKey = keys[1];
			valid = subscribeKey != null && !subscribeKey.isEmpty();
		}
		else
		{
			valid = false; // Credentials not valid
		}
		// The secret key is taken only when there are exactly three parts; with four or more it
		// stays null.
		if (keys.length == 3)
		{
			secretKey = keys[2];
		}
		// Copied whether or not the credentials are valid.
		authKey = credentials.getSecurityToken();
	}

	public String publishKey = null;
	public String subscribeKey = null;
	public String secretKey = null;
	public String channel = null;
	public String authKey = null;
	public boolean valid = false;

}
