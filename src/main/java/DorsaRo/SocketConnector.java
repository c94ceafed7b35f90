package DorsaRo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketConnector implements Runnable
{
	private String host;
	private int port;
	private Socket socket = null;
	private int timeout;
	private boolean abandoned = false;

	/**
	 * Connects on a worker thread and waits at most timeout ms. Returns null if the connect failed or
	 * had not finished by then.
	 */
	public static Socket connect(String host, int port, int timeout)
	{
		SocketConnector connector = new SocketConnector(host, port);
		connector.timeout = timeout;
		Thread thread = new Thread(connector);
		thread.start();
		try
		{
			thread.join(timeout);
		}
		catch (InterruptedException e)
		{
		}

		synchronized (connector)
		{
			if (connector.socket == null)
				connector.abandoned = true;
			return connector.socket;
		}
	}

	private SocketConnector(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	public void run()
	{
		try
		{
			Socket newSocket = new Socket();
			newSocket.connect(new InetSocketAddress(host, port), timeout);
			synchronized (this)
			{
				if (!abandoned)
				{
					socket = newSocket;
					return;
				}
			}
			newSocket.close();
		}
		catch (IOException e)
		{
		}
	}
}
