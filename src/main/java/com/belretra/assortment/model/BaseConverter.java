package com.belretra.assortment.model;

import com.belretra.util.MessageResources;
import com.belretra.xml.MappingConverter;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.UnmarshallingContext;

import esign.LogSink;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Converters built on this class share one stack stored in the unmarshalling context under the key
 * "Stack". Items pushed by an outer converter are therefore visible to the nested converters it
 * calls.
 */
public abstract class BaseConverter extends MappingConverter implements Converter
{
	public BaseConverter(LogSink s, MessageResources m)
	{
		settings = s;
		messages = m;
	}


	// store data needed to reconstruct origin object hierarchy
	// the object is put to the top of the stack
	public final Object pushStackItem(UnmarshallingContext context, Object item)
	{
		// access or build data stack
		Stack stack = (Stack)context.get("Stack");
		// The stack is created on the first push. Popping or peeking before any push throws
		// EmptyStackException, just as an empty stack would.
		if (stack == null)
		{
			stack = new Stack();
			context.put("Stack", stack);
		}

		return stack.push(item);
	}


	// read and remove last data stored at current nesting level
	public final Object popStackItem(UnmarshallingContext context)
	{
		// access data stack (must exist)
		Stack stack = (Stack)context.get("Stack");
		if (stack == null)
			throw new EmptyStackException();

		return stack.pop();
	}


	// get last data stored at current nesting level without removing it
	public final Object peekStackItem(UnmarshallingContext context)
	{
		// access data stack (must exist)
		Stack stack = (Stack)context.get("Stack");
		if (stack == null)
			throw new EmptyStackException();

		return stack.peek();
	}


	// get stack at current nesting level without removing it
	// return null if non-existent
	public final Stack getStack(UnmarshallingContext context)
	{
		// Returns null when nothing has been pushed in this context yet.
		return (Stack)context.get("Stack");
	}


	public LogSink settings;
	public MessageResources messages;
}
