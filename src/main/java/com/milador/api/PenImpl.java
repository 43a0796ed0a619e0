/*
 * Adapts a core-package pen object to the public Pen interface by delegating every call to the
 * wrapped instance. Returned core objects are wrapped in the matching Impl adapter for pages, page
 * iterators, capabilities, pen data, owner data and split-off pens, and a null from the core is
 * passed back as null rather than wrapped. Checked core exceptions are caught and rethrown as the
 * public exception of the same simple name, built around the core one. Iterators are adapted
 * lazily: each element is wrapped only when next is called, not up front.
 */
package com.milador.api;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

class PenImpl
implements Pen
{
	/**
	 * The only state. The constructor sets it and nothing here reassigns it. There is no null
	 * check, so a null passed in shows up as a NullPointerException on the first delegated call.
	 */
	private com.milador.api.core.Pen wrapped;

	public PenImpl(com.milador.api.core.Pen wrapped) {
		this.wrapped = wrapped;
	}

	/**
	 * All three abortTransaction overloads forward their strings unchanged. Only
	 * PenResponseException is translated, and unchecked exceptions from the core pass straight
	 * through.
	 */
	public void abortTransaction(String first) throws PenResponseException
	{
		try
		{
			this.wrapped.abortTransaction(first);
		}
		catch (com.milador.api.core.PenResponseException e) {
			throw new PenResponseException(e); }
	}

	public void abortTransaction(String first, String second) throws PenResponseException
	{
		try
		{
			this.wrapped.abortTransaction(first, second);
		}
		catch (com.milador.api.core.PenResponseException e) {
			throw new PenResponseException(e); }
	}

	public void abortTransaction(String first, String second, String third) throws PenResponseException
	{
		try
		{
			this.wrapped.abortTransaction(first, second, third);
		}
		catch (com.milador.api.core.PenResponseException e) {
			throw new PenResponseException(e); }
	}

	/**
	 * Each commitTransaction overload calls the core variant with one extra trailing argument
	 * fixed to false, so callers of this interface never pass true through this path.
	 */
	public void commitTransaction(String first) throws PenResponseException
	{
		try
		{
			this.wrapped.commitTransaction(first, false);
		}
		catch (com.milador.api.core.PenResponseException e) {
			throw new PenResponseException(e); }
	}

	public void commitTransaction(String first, String second) throws PenResponseException
	{
		try
		{
			this.wrapped.commitTransaction(first, second, false);
		}
		catch (com.milador.api.core.PenResponseException e) {
			throw new PenResponseException(e); }
	}

	public void commitTransaction(String first, String second, String third) throws PenResponseException
	{
		try
		{
			this.wrapped.commitTransaction(first, second, third, false);
		}
		catch (com.milador.api.core.PenResponseException e) {
			throw new PenResponseException(e); }
	}

	/**
	 * Each element from the core iterator is cast to the core PageIterator and wrapped in a new
	 * PageIteratorImpl when fetched. An element of another type fails with ClassCastException at
	 * that point. A null core iterator is returned as null.
	 */
	public Iterator getLogicalBooks() throws PageException, PageAreaException, IllegalValueException
	{
		try {
			final Iterator it = this.wrapped.getLogicalBooks();
			// hasNext and remove act on the core iterator directly, so removal works only as far
			// as the core iterator allows. next builds a fresh wrapper on each call, so two
			// traversals yield distinct wrapper objects for the same core element.
			return it == null ? null : new Iterator() {
				public boolean hasNext() {
					return it.hasNext();
				}

				public Object next() {
					return new PageIteratorImpl((com.milador.api.core.PageIterator)it.next());
				}

				public void remove() {
					it.remove();
				}
			};
		} catch (com.milador.api.core.PageException e) {
			throw new PageException(e); } catch (com.milador.api.core.PageAreaException e) {
			throw new PageAreaException(e); } catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException(e); }
	}

	/**
	 * Same adaptation as the no-argument form. The number is passed through with no range check
	 * here, and any IllegalValueException comes from the core and is rewrapped.
	 */
	public Iterator getLogicalBooks(int number) throws PageException, PageAreaException, IllegalValueException {
		try {
			final Iterator it = this.wrapped.getLogicalBooks(number);
			return it == null ? null : new Iterator() {
				public boolean hasNext() {
					return it.hasNext();
				}

				public Object next() {
					return new PageIteratorImpl((com.milador.api.core.PageIterator)it.next());
				}

				public void remove() {
					it.remove();
				}
			};
		} catch (com.milador.api.core.PageException e) {
			throw new PageException(e); } catch (com.milador.api.core.PageAreaException e) {
			throw new PageAreaException(e); } catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException(e); }
	}

	/**
	 * The area lookup swaps IllegalValueException for NoSuchAreaException in the translated set.
	 * The area string reaches the core unchanged.
	 */
	public Iterator getLogicalBooks(String area) throws PageException, PageAreaException, NoSuchAreaException {
		try {
			final Iterator it = this.wrapped.getLogicalBooks(area);
			return it == null ? null : new Iterator() {
				public boolean hasNext() {
					return it.hasNext();
				}

				public Object next() {
					return new PageIteratorImpl((com.milador.api.core.PageIterator)it.next());
				}

				public void remove() {
					it.remove();
				}
			};
		} catch (com.milador.api.core.PageException e) {
			throw new PageException(e); } catch (com.milador.api.core.PageAreaException e) {
			throw new PageAreaException(e); } catch (com.milador.api.core.NoSuchAreaException e) {
			throw new NoSuchAreaException(e); }
	}

	/**
	 * Uses the same exception set as the area variant. The array is handed to the core as is, with
	 * no copy or emptiness check in this class.
	 */
	public Iterator getLogicalBooks(int[] numbers) throws PageException, PageAreaException, NoSuchAreaException {
		try {
			final Iterator it = this.wrapped.getLogicalBooks(numbers);
			return it == null ? null : new Iterator() {
				public boolean hasNext() {
					return it.hasNext();
				}

				public Object next() {
					return new PageIteratorImpl((com.milador.api.core.PageIterator)it.next());
				}

				public void remove() {
					it.remove();
				}
			};
		} catch (com.milador.api.core.PageException e) {
			throw new PageException(e); } catch (com.milador.api.core.PageAreaException e) {
			throw new PageAreaException(e); } catch (com.milador.api.core.NoSuchAreaException e) {
			throw new NoSuchAreaException(e); }
	}

	/**
	 * A plain pass-through with nothing to translate or wrap. The same holds for getMagicBoxPage
	 * below.
	 */
	public short getMagicBoxId()
	{
		return this.wrapped.getMagicBoxId();
	}

	public String getMagicBoxPage()
	{
		return this.wrapped.getMagicBoxPage();
	}

	/**
	 * result starts null and is replaced only when the core returns a page, so a null from the
	 * core becomes a null here rather than an exception.
	 */
	public Page getPage(String address) throws PageException, NoSuchPageException, FormatException, IllegalValueException
	{
		Page result = null;
		try {
			com.milador.api.core.Page temp = this.wrapped.getPage(address);
			if (temp != null)
				result = new PageImpl(temp);
		}
		catch (com.milador.api.core.PageException e) {
			throw new PageException(e); } catch (com.milador.api.core.NoSuchPageException e) {
			throw new NoSuchPageException(e); } catch (com.milador.api.core.FormatException e) {
			throw new FormatException(e); } catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException(e); }

		return result;
	}

	/**
	 * Unlike the page getters, this returns the core iterator itself, so its elements are whatever
	 * the core yields, unwrapped.
	 */
	public Iterator getPageAddresses() {
		return this.wrapped.getPageAddresses();
	}

	/**
	 * Elements are cast to the core Page and wrapped one at a time as PageImpl. The returned
	 * iterator is null only when the core returns null.
	 */
	public Iterator getPages()
	throws PageException
	{
		try {
			final Iterator it = this.wrapped.getPages();
			return it == null ? null : new Iterator() {
				public boolean hasNext() {
					return it.hasNext();
				}

				public Object next() {
					return new PageImpl((com.milador.api.core.Page)it.next());
				}

				public void remove() {
					it.remove();
				}
			};
		} catch (com.milador.api.core.PageException e) {
			throw new PageException(e); }
	}

	/**
	 * The flag is forwarded unchanged, and the wrapping matches the no-argument getPages.
	 */
	public Iterator getPages(boolean flag) throws PageException
	{
		try {
			final Iterator it = this.wrapped.getPages(flag);
			return it == null ? null : new Iterator() {
				public boolean hasNext() {
					return it.hasNext();
				}

				public Object next() {
					return new PageImpl((com.milador.api.core.Page)it.next());
				}

				public void remove() {
					it.remove();
				}
			};
		} catch (com.milador.api.core.PageException e) {
			throw new PageException(e); }
	}

	/**
	 * Wraps the core capabilities object only when it is non-null, and maps the core APIException
	 * to the public one.
	 */
	public PenCapabilities getPenCapabilities()
	throws APIException
	{
		try {
			com.milador.api.core.PenCapabilities temp = this.wrapped.getPenCapabilities();
			return temp == null ? null : new PenCapabilitiesImpl(temp);
		} catch (com.milador.api.core.APIException e) {
			throw new APIException(e); }
	}

	/**
	 * No checked exceptions here. getPenOwnerData below uses the same null-preserving wrapping.
	 */
	public PenData getPenData()
	{
		com.milador.api.core.PenData temp = this.wrapped.getPenData();
		return temp == null ? null : new PenDataImpl(temp);
	}

	public PenOwnerData getPenOwnerData()
	{
		com.milador.api.core.PenOwnerData temp = this.wrapped.getPenOwnerData();
		return temp == null ? null : new PenOwnerDataImpl(temp);
	}

	/**
	 * The core array is returned as given. This class neither copies it nor wraps its strings.
	 */
	public String[] getProperty(short propertyId) throws NoSuchPropertyException
	{
		try
		{
			return this.wrapped.getProperty(propertyId);
		}
		catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException(e); }
	}

	/**
	 * Returned unwrapped, like getPageAddresses.
	 */
	public Iterator getPropertyIds()
	{
		return this.wrapped.getPropertyIds();
	}

	public String getProtocolVersion() {
		return this.wrapped.getProtocolVersion();
	}

	public byte[] getTicketId()
	{
		return this.wrapped.getTicketId();
	}

	/**
	 * Same lazy PageImpl wrapping as getPages.
	 */
	public Iterator getUndefinedPages() throws PageException
	{
		try {
			final Iterator it = this.wrapped.getUndefinedPages();
			return it == null ? null : new Iterator() {
				public boolean hasNext() {
					return it.hasNext();
				}

				public Object next() {
					return new PageImpl((com.milador.api.core.Page)it.next());
				}

				public void remove() {
					it.remove();
				}
			};
		} catch (com.milador.api.core.PageException e) {
			throw new PageException(e); }
	}

	/**
	 * Package-private accessor to the core pen, for code in this package that needs the underlying
	 * object rather than the adapter.
	 */
	com.milador.api.core.Pen getWrapped() {
		return this.wrapped;
	}

	/**
	 * This method and the has- and is- queries that follow delegate straight to the core, with
	 * nothing to translate or wrap.
	 */
	public boolean hasApplicationName()
	{
		return this.wrapped.hasApplicationName();
	}

	public boolean hasPenOwnerData()
	{
		return this.wrapped.hasPenOwnerData();
	}

	public boolean hasProperty(short propertyId) throws NoSuchPropertyException {
		try {
			return this.wrapped.hasProperty(propertyId);
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException(e); }
	}

	public boolean hasTicket()
	{
		return this.wrapped.hasTicket();
	}

	public boolean hasUndefinedPages()
	{
		return this.wrapped.hasUndefinedPages();
	}

	public boolean isAuthenticated() {
		return this.wrapped.isAuthenticated();
	}

	public boolean isAuthenticationRequest()
	{
		return this.wrapped.isAuthenticationRequest();
	}

	public boolean isBookRequest() {
		return this.wrapped.isBookRequest();
	}

	public boolean isConfirmationRequest()
	{
		return this.wrapped.isConfirmationRequest();
	}

	public boolean isConfirmed() {
		return this.wrapped.isConfirmed();
	}

	public boolean isEmptyRequest() {
		return this.wrapped.isEmptyRequest();
	}

	public boolean isEncrypted() {
		return this.wrapped.isEncrypted();
	}

	public boolean isFileBased() {
		return this.wrapped.isFileBased();
	}

	/**
	 * Both redirect overloads append a trailing true before calling the core, the opposite of the
	 * fixed value commitTransaction appends. Three core exception types are mapped to their public
	 * counterparts.
	 */
	public void redirect(String[] values, short code, String first)
	throws PenResponseException, IllegalValueException, FormatException
	{
		try {
			this.wrapped.redirect(values, code, first, true);
		} catch (com.milador.api.core.PenResponseException e) {
			throw new PenResponseException(e); } catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException(e); } catch (com.milador.api.core.FormatException e) {
			throw new FormatException(e); }
	}

	public void redirect(String[] values, short code, String first, String second) throws PenResponseException, IllegalValueException, FormatException {
		try {
			this.wrapped.redirect(values, code, first, second, true);
		} catch (com.milador.api.core.PenResponseException e) {
			throw new PenResponseException(e); } catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException(e); } catch (com.milador.api.core.FormatException e) {
			throw new FormatException(e); }
	}

	public void setApplicationName(String name) throws NotAllowedException, IllegalValueException
	{
		try {
			this.wrapped.setApplicationName(name);
		} catch (com.milador.api.core.NotAllowedException e) {
			throw new NotAllowedException(e); } catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException(e); }
	}

	/**
	 * Each split-off core pen is cast and wrapped in a new PenImpl as it is fetched, so every
	 * result is a full adapter that behaves like this one. This variant declares no checked
	 * exceptions.
	 */
	public Iterator split()
	{
		final Iterator it = this.wrapped.split();
		return it == null ? null : new Iterator() {
			public boolean hasNext() {
				return it.hasNext();
			}

			public Object next() {
				return new PenImpl((com.milador.api.core.Pen)it.next());
			}

			public void remove() {
				it.remove();
			}
		};
	}

	/**
	 * Same per-element PenImpl wrapping as split(), and any core IllegalValueException is
	 * rewrapped as the public one.
	 */
	public Iterator split(String[] names) throws IllegalValueException
	{
		try
		{
			final Iterator it = this.wrapped.split(names);
			return it == null ? null : new Iterator() {
				public boolean hasNext() {
					return it.hasNext();
				}

				public Object next() {
					return new PenImpl((com.milador.api.core.Pen)it.next());
				}

				public void remove() {
					it.remove();
				}
			};
		} catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException(e); }
	}

	/**
	 * names and ids are passed to the core together and unchanged. This class does not check that
	 * their lengths agree.
	 */
	public Iterator split(String[] names, short[] ids) throws IllegalValueException {
		try {
			final Iterator it = this.wrapped.split(names, ids);
			return it == null ? null : new Iterator() {
				public boolean hasNext() {
					return it.hasNext();
				}

				public Object next() {
					return new PenImpl((com.milador.api.core.Pen)it.next());
				}

				public void remove() {
					it.remove();
				}
			};
		} catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException(e); }
	}

	public Iterator split(short[] ids) throws IllegalValueException
	{
		try {
			final Iterator it = this.wrapped.split(ids);
			return it == null ? null : new Iterator() {
				public boolean hasNext() {
					return it.hasNext();
				}

				public Object next() {
					return new PenImpl((com.milador.api.core.Pen)it.next());
				}

				public void remove() {
					it.remove();
				}
			};
		} catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException(e); }
	}

	/**
	 * Like redirect, this appends a fixed true as the last argument of the core call and maps the
	 * same three exceptions.
	 */
	public void userAuthenticate(String[] values, short code, String first)
	throws PenResponseException, IllegalValueException, FormatException
	{
		try {
			this.wrapped.userAuthenticate(values, code, first, true);
		} catch (com.milador.api.core.PenResponseException e) {
			throw new PenResponseException(e); } catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException(e); } catch (com.milador.api.core.FormatException e) {
			throw new FormatException(e); }
	}

	/**
	 * Takes two strings after the code where userAuthenticate takes one, and likewise appends a
	 * fixed true.
	 */
	public void userConfirm(String[] values, short code, String first, String second)
	throws PenResponseException, IllegalValueException, FormatException
	{
		try {
			this.wrapped.userConfirm(values, code, first, second, true);
		} catch (com.milador.api.core.PenResponseException e) {
			throw new PenResponseException(e); } catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException(e); } catch (com.milador.api.core.FormatException e) {
			throw new FormatException(e); }
	}

	/**
	 * The core writes to the caller's stream. The catch rethrows the same IOException object, so
	 * callers see exactly what the core threw, and this class does not close the stream.
	 */
	public void write(OutputStream stream)
	throws IOException
	{
		try
		{
			this.wrapped.write(stream);
		} catch (IOException e) {
			throw e;
		}
	}
}
